/*
 * Tracks the open passthru sockets in a set, adding each one when it is created and removing it
 * when it closes.
 */
package com.miretra.assemblies.server.websockets.passthru;

import com.miretra.logging.HeadwayLogger;

import java.util.HashSet;

public class PassthruRegistry {

    private HashSet<PassthruSocket> sockets = new HashSet<>();
    
    public PassthruRegistry(){
        HeadwayLogger.info("Responder passthru started.");
    }
    
    // add
    public synchronized void register(PassthruSocket socket){        
        // Synchronized because sockets open and close on different connection threads; entries
        // match by identity, since PassthruSocket does not override equals.
        sockets.add(socket);
        HeadwayLogger.info("Responder passthru regsitered."); 
    }


    // remove
    public synchronized void unregister(PassthruSocket socket){
        sockets.remove(socket);
        HeadwayLogger.info("Responder passthru unregistered.");
    }
}
