/*
 * Fetches XML from a given URL and extracts either image links or artist text. getXmlFromUrl reads
 * image elements under the first album element. getXmlFromUrlArtist reads image elements under the
 * first artist inside the first lfm element. getXmlFromUrlArtistInfo collects that artist's
 * summary, content, name and url text. Each method builds its parser through disallowDoctype and
 * reads the stream on the calling thread, which blocks. On any exception each method logs it and
 * returns the list built so far, which is empty when the fetch or parse fails.
 */
package com.valnelin.abbeymusicplayernew;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLParser {

    // Refuses DOCTYPE declarations so external entities in a response are never resolved
    private static void disallowDoctype(DocumentBuilderFactory dbf) {
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // If the parser does not support that feature, the fallback is to leave entity
            // references unexpanded.
            dbf.setExpandEntityReferences(false);
        }
    }

    public ArrayList<String> getXmlFromUrl(String urlx) {
        ArrayList<String> urlList = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            disallowDoctype(dbf);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc;
            // Try-with-resources closes the stream after parsing, even when parse throws.
            try (InputStream is = new URL(urlx).openConnection().getInputStream()) {
                doc = db.parse(is);
            }
            NodeList nodes = doc.getElementsByTagName("album");
            // Only the first album element is used. If there is none, item(0) is null, the next
            // call throws, and an empty list is returned.
            Element element = (Element) nodes.item(0);
            nodes = element.getElementsByTagName("image");
            // There is one flag per size: small, medium, large and extralarge. Results follow
            // document order, and elements with empty text or another size are skipped. When a
            // size appears a second time with non-empty text, the whole scan ends. For example,
            // the sequence small, medium, small, large yields only the first two links.
            boolean check[] = new boolean[4];
            Arrays.fill(check,false);
            for (int j = 0; j < nodes.getLength(); j++) {
                Element line = (Element) nodes.item(j);
                if (line.getAttribute("size").contentEquals("small") && line.getTextContent().length() >= 1) {
                    if (check[0]) {
                        break;
                    }
                    else {
                        check[0]=true;
                        urlList.add(line.getTextContent());
                    }
                } else if (line.getAttribute("size").contentEquals("medium") && line.getTextContent().length() >= 1) {
                    if (check[1]) {
                        break;
                    }
                    else {
                        check[1]=true;
                        urlList.add(line.getTextContent());
                    }
                } else if (line.getAttribute("size").contentEquals("large") && line.getTextContent().length() >= 1) {
                    if (check[2]) {
                        break;
                    }
                    else {
                        check[2]=true;
                        urlList.add(line.getTextContent());
                    }
                } else if (line.getAttribute("size").contentEquals("extralarge") && line.getTextContent().length() >= 1) {
                    if (check[3]) {
                        break;
                    }
                    else {
                        check[3]=true;
                        urlList.add(line.getTextContent());
                    }
                }
            }

        }catch (Exception e) {
            e.printStackTrace();

        }
        return urlList;
    }
    /**
     * Follows the same image rules as getXmlFromUrl, but along the path lfm, then artist, then
     * image.
     */
    ArrayList<String> getXmlFromUrlArtist(String urlx) {
        ArrayList<String> urlList = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            disallowDoctype(dbf);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc;
            try (InputStream is = new URL(urlx).openConnection().getInputStream()) {
                doc = db.parse(is);
            }
            NodeList nodes = doc.getElementsByTagName("lfm");
            Element element = (Element) nodes.item(0);
            nodes = element.getElementsByTagName("artist");
            element = (Element)nodes.item(0);
            // getElementsByTagName searches all descendants, so image elements nested deeper
            // inside the artist are also seen. A repeated size among them stops the scan.
            nodes = element.getElementsByTagName("image");
            boolean check[] = new boolean[4];
            Arrays.fill(check,false);
            for (int j = 0; j < nodes.getLength(); j++) {
                Element line = (Element) nodes.item(j);
                if (line.getAttribute("size").contentEquals("small") && line.getTextContent().length() >= 1) {
                    if (check[0]) {
                        break;
                    }
                    else {
                        check[0]=true;
                        urlList.add(line.getTextContent());
                    }
                } else if (line.getAttribute("size").contentEquals("medium") && line.getTextContent().length() >= 1) {
                    if (check[1]) {
                        break;
                    }
                    else {
                        check[1]=true;
                        urlList.add(line.getTextContent());
                    }
                } else if (line.getAttribute("size").contentEquals("large") && line.getTextContent().length() >= 1) {
                    if (check[2]) {
                        break;
                    }
                    else {
                        check[2]=true;
                        urlList.add(line.getTextContent());
                    }
                } else if (line.getAttribute("size").contentEquals("extralarge") && line.getTextContent().length() >= 1) {
                    if (check[3]) {
                        break;
                    }
                    else {
                        check[3]=true;
                        urlList.add(line.getTextContent());
                    }
                }
            }

        }catch (Exception e) {
            e.printStackTrace();

        }
        return urlList;
    }
    /**
     * Gathers non-empty text in four passes, in this order: summary, content, name and url
     * elements under the first artist. The position of each value therefore depends on how many of
     * each tag exist. For example, exactly one of each gives the list [summary, content, name,
     * url].
     */
    ArrayList<String> getXmlFromUrlArtistInfo(String urlx) {
        ArrayList<String> infoList = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            disallowDoctype(dbf);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc;
            try (InputStream is = new URL(urlx).openConnection().getInputStream()) {
                doc = db.parse(is);
            }
            NodeList nodes = doc.getElementsByTagName("lfm");
            Element element = (Element) nodes.item(0);
            nodes = element.getElementsByTagName("artist");
            element = (Element)nodes.item(0);
            NodeList summaryList = element.getElementsByTagName("summary");
            for (int j = 0; j < summaryList.getLength(); j++) {
                Element line = (Element) summaryList.item(j);
                if (line.getTextContent().length() >= 1) {
                    infoList.add(line.getTextContent());
                }
            }
            summaryList = element.getElementsByTagName("content");
            for (int j = 0; j < summaryList.getLength(); j++) {
                Element line = (Element) summaryList.item(j);
                if (line.getTextContent().length() >= 1) {
                    infoList.add(line.getTextContent());
                }
            }
            // The search covers all descendants. The artist's own name comes first if it precedes
            // the other name elements, followed by any nested names in document order.
            summaryList = element.getElementsByTagName("name");
            for (int j = 0; j < summaryList.getLength(); j++) {
                Element line = (Element) summaryList.item(j);
                if (line.getTextContent().length() >= 1) {
                    infoList.add(line.getTextContent());
                }
            }
            summaryList = element.getElementsByTagName("url");
            for (int j = 0; j < summaryList.getLength(); j++) {
                Element line = (Element) summaryList.item(j);
                if (line.getTextContent().length() >= 1) {
                    infoList.add(line.getTextContent());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return infoList;
    }
}
