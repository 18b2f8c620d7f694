/*
 * Drives a JavaSourcePane on the Swing event thread. The first test indexes a generated source
 * file to find the line of class B, then shows that file in a real frame. It checks the line
 * anchors and the scroll position, and that the converted text is reused when only the line
 * changes. It then checks that the line-number, tab-size and style options each change the view
 * and survive a save to and a load from an options file. The second test shows a null entry and
 * reads the message label from the pane's overlay. Both tests skip on a headless display.
 */
package com.miretra.lang.java.sourceview;

import static com.miretra.testing.Edt.onEdt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.miretra.lang.java.ClassName;
import com.miretra.util.path.FileEntry;
import com.miretra.util.properties.OptionSet;
import com.miretra.util.properties.OptionsFile;
import com.miretra.util.properties.PropertyNode;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.actions.ToggleFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pane's load path (index → converted HTML → scroll to the line), its options and their
 * persistence, and its "no source" message.
 */
class JavaSourcePaneTest {

  @TempDir
  Path dir;

  private JFrame frame;
  private JavaSourcePane pane;

  @AfterEach
  void close() throws Exception {
    // A test skipped by assumeFalse, and the second test, never create a frame, so this field may
    // still be null here.
    if (frame != null)
      SwingUtilities.invokeAndWait(frame::dispose);
  }


  /** Waits for the load to be shown and the queued scrolls to run. */
  private String shown() throws Exception {
    // Polls up to 100 times at 50 ms, about five seconds, until the loader exists and reports
    // finished. The check runs on the event thread, where the loader is set. Running out of time
    // doesn't fail here, so a slow load shows up later as a failed assertion.
    for (int i = 0; i < 100 && !onEdt(() -> pane.loader != null && pane.loader.isFinished()); i++)
      Thread.sleep(50);
    // The loop above only waits for the loader, so this fixed pause gives the queued scrolls time
    // to run before the text is read.
    Thread.sleep(300);
    return onEdt(() -> pane.editor.getText());
  }

  private File source() throws Exception {
    StringBuilder s = new StringBuilder("package p;\n\npublic class A {\n");
    for (int i = 0; i < 80; i++)
      s.append("\tvoid m").append(i).append("() {}\n");
    s.append("}\n\nclass B {\n\tint b;\n}\n");
    Path file = dir.resolve("A.java");
    Files.writeString(file, s);
    return file.toFile();
  }

  @Test
  void showsTheSourceScrolledToTheIndexedLine() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
    File file = source();
    // The indexer reads the file's stream, with an empty String array as its first argument, and
    // the class is named in slash form as p/B.
    int line = new SourceIndexer(new String[0], "A.java", new FileInputStream(file)).findClass(ClassName.valueOf("p/B")).line;
    assertEquals(86, line);
    FileEntry entry = new FileEntry(file);
    // The line to scroll to reaches the pane through the entry's index, not as an argument of
    // showSource.
    entry.setIndex(line);
    onEdt(() -> {
      pane = new JavaSourcePane();
      frame = new JFrame();
      frame.add(pane.getComponent());
      frame.setSize(500, 300);
      frame.setVisible(true);
      pane.showSource(entry);
      return null;
    });
    String html = shown();
    assertTrue(html.contains("name=\"86\""), "line anchors");
    Rectangle visible = onEdt(() -> pane.editor.getVisibleRect());
    // Spaces come back from the document as non-breaking ones, so they are mapped back before
    // searching for "class B". The offset found is then turned into a view rectangle.
    int classB = onEdt(() -> pane.editor.getDocument().getText(0, pane.editor.getDocument().getLength()).replace('\u00a0', ' ').indexOf("class B"));
    Rectangle at = onEdt(() -> pane.editor.modelToView2D(classB).getBounds());
    // visible.y > 0 proves the view moved away from the top, and contains checks that class B's y
    // lies inside the visible area.
    assertTrue(visible.y > 0 && visible.contains(visible.x, at.y), "scrolled to class B: " + visible + " " + at);

    // the same file at another line reuses the converted text
    String before = onEdt(() -> pane.loader.text);
    FileEntry top = new FileEntry(file);
    top.setIndex(3);
    onEdt(() -> {
      pane.showSource(top);
      return null;
    });
    shown();
    assertSame(before, onEdt(() -> pane.loader.text));

    // line numbers (a toggle on the pane's options listener), tab size (the tab size action's
    // step) and style (the pane's style items) each change the view
    onEdt(() -> {
      // A toggle on a fresh OptionSet calls the pane's options listener when its checkbox item is
      // clicked, which turns line numbers on and changes the HTML.
      ToggleAction lineNumbers = new ToggleFactory(new OptionSet()).createToggle("Show line numbers", null);
      lineNumbers.setCallback(pane.getOptionsListener());
      new JCheckBoxMenuItem(lineNumbers).doClick(0);
      return null;
    });
    String numbered = shown();
    assertTrue(pane.isShowLineNumbers());
    assertNotEquals(html, numbered);
    onEdt(() -> {
      TabSizeAction tabSize = new TabSizeAction(pane);
      // Setting the slider by hand to 8, within 2 to 12, stands in for the user's choice.
      // ApplyTabSizeTask then applies that value, and the test expects the text to grow.
      tabSize.slider = new JSlider(2, 12, 8);
      new ApplyTabSizeTask(tabSize).run();
      return null;
    });
    String wider = shown();
    assertTrue(wider.length() > numbered.length());
    onEdt(() -> {
      // Clicking style item 1 must change the text, so it can't be the style already in use. Its
      // label is kept for the failure message below.
      pane.getStyleMenuItem(1).doClick(0);
      return null;
    });
    assertNotEquals(wider, shown());
    String style = pane.getStyleMenuItem(1).getText();

    // and persist in the options file
    File ini = dir.resolve("options.ini").toFile();
    // The ini path starts with no file in the temporary folder. The pane writes its options into a
    // property node over the loaded set, and save then writes the set out.
    OptionSet options = new OptionsFile(ini).load();
    pane.saveProperties(new PropertyNode(options));
    options.save();
    // A new pane reads the file back. It must show line numbers, tab size 8 and style item 1, with
    // item 0 no longer selected.
    JavaSourcePane again = onEdt(() -> {
      JavaSourcePane p = new JavaSourcePane();
      p.loadProperties(new PropertyNode(new OptionsFile(ini).load()));
      return p;
    });
    assertTrue(again.isShowLineNumbers());
    assertEquals(8, again.getTabSize());
    assertTrue(again.getStyleMenuItem(1).isSelected(), style);
    assertFalse(again.getStyleMenuItem(0).isSelected());
  }

  @Test
  void aMissingSourceShowsTheNoSourceMessage() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
    // No frame is needed here, because the message is looked for among the overlay's components,
    // not on screen.
    pane = onEdt(JavaSourcePane::new);
    onEdt(() -> {
      pane.showSource(null);
      return null;
    });
    assertTrue(onEdt(() -> shownText(pane.overlay)).startsWith("Source file not found."));
  }

  /** The text of the visible message label over the pane. */
  static String shownText(Container c) {
    // Walks the tree depth-first, skipping each invisible component together with everything
    // inside it, and returns the first non-empty label text. An empty label doesn't end the
    // search, and null means no visible text was found.
    for (Component k : c.getComponents()) {
      if (!k.isVisible())
        continue;
      if (k instanceof JLabel && !((JLabel) k).getText().isEmpty())
        return ((JLabel) k).getText();
      if (k instanceof Container) {
        String t = shownText((Container) k);
        if (t != null)
          return t;
      }
    }
    return null;
  }
}
