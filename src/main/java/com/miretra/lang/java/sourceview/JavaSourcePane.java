/*
 * Swing pane that shows a Java source file as HTML inside a MessageOverlayPane, which carries the
 * busy and message states. showSource starts a SourceLoadTask that converts the file with
 * java2html. onFinished and onError post a SourceLoadedTask or SourceErrorTask to the event
 * thread, but only for the task still held in loader, and a finished task's HTML is reused when
 * the same file is shown again. Line numbers, tab size and style table live in one options object,
 * and any change re-converts the last finished file.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.brands.Branding;
import com.miretra.lang.java.classpath.Classpath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.PathEntry;
import com.miretra.util.properties.PropertyNode;
import com.miretra.util.properties.PropertyPersistent;
import com.miretra.util.thread.CancellableThread;
import com.miretra.util.thread.ThreadListener;
import com.miretra.widgets.GuiTasks;
import com.miretra.widgets.actions.ChoiceGroup;
import com.miretra.widgets.actions.ChoiceListener;
import com.miretra.widgets.actions.NamedAction;
import com.miretra.widgets.actions.ToggleCallback;
import com.miretra.widgets.overlay.MessageOverlayPane;

import de.java2html.converter.JavaSource2HTMLConverter;
import de.java2html.javasource.JavaSource;
import de.java2html.javasource.JavaSourceParser;
import de.java2html.options.JavaSourceConversionOptions;
import de.java2html.options.JavaSourceStyleTable;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.StringWriter;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

import lombok.SneakyThrows;

public class JavaSourcePane implements ThreadListener, PropertyPersistent, ChoiceListener {

   final JEditorPane editor = new JEditorPane();
   final MessageOverlayPane overlay;
   private final JavaSourceConversionOptions options;
   private final ChoiceGroup styleMenu;
   private final ToggleCallback optionsListener;

   private Classpath currentSource;
   SourceLoadTask loader;

   public JavaSourcePane() {
      editor.setEditable(false);
      editor.setContentType("text/html; charset=UTF-8");
      editor.setEditorKit(new HTMLEditorKit());
      overlay = new MessageOverlayPane();
      overlay.add(new JScrollPane(editor), JLayeredPane.DEFAULT_LAYER);

      options = JavaSourceConversionOptions.getDefault();
      options.setShowLineNumbers(false);
      options.setTabSize(4);
      options.setStyleTable(JavaSourceStyleTable.getDefaultMonochromeStyleTable());
      // Line anchors let scrollToLine jump with scrollToReference to an anchor named by the line
      // number.
      options.setAddLineAnchors(true);
      styleMenu = new ChoiceGroup(this);

      // One radio item is made for each predefined java2html style table, with the table stored as
      // its value so choiceSelected and loadProperties get the table back.
      JavaSourceStyleTable[] tables = JavaSourceStyleTable.getPredefinedTables();
      for (int i = 0; i < tables.length; i++) {
         NamedAction action = new NamedAction(tables[i].getName());
         JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
         styleMenu.add(item, tables[i]);
      }
      styleMenu.select(options.getStyleTable());

      optionsListener = new ShowLineNumbersAction(this);

      reload();
   }

   /**
    * Closes the previous source first. Open failures are swallowed, and clear passes null here,
    * which leaves currentSource null.
    */
   public void setSource(Classpath source) {
      releaseSource(currentSource);
      this.currentSource = source;
      try {
         source.open();
      } catch (Exception e) {
         // a missing source is ignored
      }
   }

   /**
    * showSource(null) drops the current loader and shows the not-found message; only then is the
    * busy indicator turned off.
    */
   public void clear() {
      setSource(null);
      clearSource();
      overlay.setBusy(false);
   }

   @SneakyThrows
   private void releaseSource(Classpath source) {
      if (source != null)
         source.close();
   }

   public Component getComponent() {
      return overlay;
   }

   public boolean isShowLineNumbers() {
      return options.isShowLineNumbers();
   }

   /**
    * Does nothing when the value is unchanged. Otherwise the option changes before reload, so the
    * new conversion sees it, and the toggle is updated to match.
    */
   public void setShowLineNumbers(boolean showLineNumbers) {
      if (showLineNumbers != isShowLineNumbers()) {
         options.setShowLineNumbers(showLineNumbers);
         optionsListener.setSelected(showLineNumbers);
         reload();
      }
   }

   public int getTabSize() {
      return options.getTabSize();
   }

   public void setTabSize(int size) {
      if (size != getTabSize()) {
         options.setTabSize(size);
         reload();
      }
   }

   /**
    * Null values and values that are not tables are ignored, and the same table object causes no
    * reload. Selecting it in the menu keeps the radio items in step when the call comes from
    * loadProperties.
    */
   public void setStyleTable(Object style) {
      if (style != null) {
         if (!(style instanceof JavaSourceStyleTable))
            return;
         if (options.getStyleTable() != style) {
            options.setStyleTable((JavaSourceStyleTable)style);
            styleMenu.select(style);
            reload();
         }
      }
   }

   /**
    * Only a finished loader has a file to redisplay. Passing show=true gives the new task no
    * previous task, so the HTML is converted again with the changed options instead of being
    * reused.
    */
   private void reload() {
      if (loader != null && loader.isFinished()) {
         this.showSource(loader.file, true);
      }
   }

   public void clearSource() {
      showSource(null);
   }

   public void showSource(PathEntry file) {
      showSource(file, false);
   }

   /**
    * Must run on the event thread. With show=true a fresh conversion is forced; with false, the
    * current loader's HTML is reused when it holds the same file.
    */
   public void showSource(PathEntry file, boolean show) {
      GuiTasks.checkEventThread(true);
      // Clearing loader makes the results of any task still running be ignored.
      if (file == null) {
         loader = null;
         overlay.showMessage("Source file not found. Please check Source Paths defined in Project Settings.");
         return;
      }
      // Files larger than 200000 are not converted; the message shown depends on whether the brand
      // offers an external viewer.
      if (file.getSize() > 200000L) {
         loader = null;
         if (Branding.getBrand().externalSourceViewerAvailable())
            overlay.showMessage("Source file too large to display. Try configuring an External Viewer.");
         else
            overlay.showMessage("Source file too large to display.");
         return;
      }
      // The busy indicator appears only when the text cannot be reused from the current loader.
      if (needsLoad(file))
         overlay.setBusy(true, "<html>Loading " + file.toString() + "...");
      // Replacing loader makes onFinished and onError ignore any older task still running. The
      // replaced task's text is reused for the same file, unless show asks for a new conversion.
      loader = new SourceLoadTask(this, file, show ? null : loader);
      loader.start();
   }

   /**
    * True when there is no loader, when it has no text yet, or when it holds a different file.
    */
   boolean needsLoad(PathEntry file) {
      if (loader == null || loader.text == null || (loader.file != null && !loader.file.matches(file)))
         return true;
      return false;
   }

   /**
    * Negative lines mean no position. The scroll is posted to the event thread because its callers
    * include SourceLoadTask.execute.
    */
   public void scrollToLine(int line) {
      if (line >= 0)
         SwingUtilities.invokeLater(new ScrollToLineTask(this, line));
   }

   // ### ThreadListener implementation ###

   @Override
   public void onStarted(CancellableThread process) {
   }

   @Override
   public void onMessage(CancellableThread process, String msg) {
   }

   @Override
   public void onFinished(CancellableThread process) {
      // The identity check against the current loader drops the results of replaced tasks; the UI
      // update is posted to the event thread.
      if (process == loader) {
         SwingUtilities.invokeLater(new SourceLoadedTask(this, (SourceLoadTask) process));
      }
   }

   @Override
   public void onError(CancellableThread process, Throwable error) {
      if (process == loader) {
         SwingUtilities.invokeLater(new SourceErrorTask(this, (SourceLoadTask) process));
      }
      // Errors are logged even for tasks that have already been replaced.
      HeadwayLogger.logStackTrace(error);
   }

   @Override
   public void onCancelled(CancellableThread process) {
   }

   // ### Java2HTML utilities ###

   @SneakyThrows
   String convertToHtml(PathEntry file) {
      JavaSource source = (new JavaSourceParser(options)).parse(file.openReader());
      JavaSource2HTMLConverter converter = new JavaSource2HTMLConverter();
      StringWriter sw = new StringWriter();
      sw.write("<html><body><basefont size=+1>\n");
      BufferedWriter bw = new BufferedWriter(sw);
      converter.convert(source, options, bw);
      // The buffered writer must be flushed before the closing tags are written, or its HTML would
      // land after them.
      bw.flush();
      sw.write("\n</body></html>\n");
      sw.flush();
      return sw.toString();
   }

   // ### PropertyPersistent implementation ###

   @Override
   public void saveProperties(PropertyNode config) {
      PropertyNode myConfig = config.getChild("java-source-pane");
      myConfig.setInt("tab-size", getTabSize());
      myConfig.setBoolean("show-line-numbers", isShowLineNumbers());
      myConfig.setString("style", options.getStyleTable().getName());
   }

   @Override
   public void loadProperties(PropertyNode config) {
      PropertyNode myConfig = config.getChild("java-source-pane");
      // Defaults are 4 and false, and each setter reloads only when its value changes.
      setTabSize(myConfig.getInt("tab-size", 4));
      setShowLineNumbers(myConfig.getBoolean("show-line-numbers", false));
      String styleName = myConfig.getString("style");
      // The saved name is matched against the menu's tables; an unknown name leaves the current
      // style in place.
      if (styleName != null) {
         for (int i = 0; i < styleMenu.getCount(); i++) {
            JavaSourceStyleTable table = (JavaSourceStyleTable)styleMenu.getValue(i);
            if (styleName.equals(table.getName())) {
               setStyleTable(table);
               break;
            }
         }
      }
   }

   public ToggleCallback getOptionsListener() {
      return optionsListener;
   }

   // ### style selection ###

   public int getStyleCount() {
      return styleMenu.getCount();
   }

   public AbstractButton getStyleMenuItem(int num) {
      return styleMenu.getButton(num);
   }

   @Override
   public void choiceSelected(Object style) {
      setStyleTable(style);
   }

}
