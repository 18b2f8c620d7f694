/*
 * Turns a page's assembled JDOM document into the page by running the page's XSLT stylesheet over
 * it, the stylesheet file being found through the engine from the request context. Each query
 * parameter of the request is handed to the stylesheet as a string parameter of the same name, so
 * a stylesheet can read values such as project or snapshot.
 */
package com.miretra.seaview.pages.engine;

import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.PageData;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

/**
 * Writes a page: the page's data transformed by its stylesheet, with the request's parameters
 * as the stylesheet's parameters.
 */
public class PageWriter {

  public void write(PageEngine engine, PageContext context, PageData data, Document document, OutputStream out) {
    try {
      Transformer transformer = TransformerFactory.newInstance()
          .newTransformer(new StreamSource(engine.getStylesheet(context)));
      for (Map.Entry<String, String> p : context.getParameters().entrySet()) {
        transformer.setParameter(p.getKey(), p.getValue());
      }
      transformer.transform(new JDOMSource(document), new StreamResult(out));
      out.flush();
    } catch (RuntimeException e) {
      // Runtime failures, such as the IllegalArgumentException for an unknown page from
      // getStylesheet, pass through unchanged rather than being wrapped.
      throw e;
    } catch (Exception e) {
      // Checked failures from building the transformer, the transform or the flush are wrapped
      // with the page's name, keeping the original as cause.
      throw new IllegalStateException("Page " + context.getPage() + " failed: " + e.getMessage(), e);
    }
  }
}
