package com.miretra.foundation.hiView;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets one thread at a time work on a view.
 */
public class LockManager {

  private final ReentrantLock lock = new ReentrantLock();

  /**
   * @param view the view locked; each view has its own manager
   */
  public void lock(HiView view) {
    lock.lock();
  }

  public void unlock(HiView view) {
    lock.unlock();
  }
}
