package com.gallebex.feed;

import com.gallebex.datamodel.Ad;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the items of an RSS 2.0 document into Ads: title, link, description, category, source,
 * pubDate (as seconds) and the picture from an image enclosure / media:content, else media:thumbnail.
 */
public class SaxFeedParser extends DefaultHandler {
	private final String xml;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	private final StringBuilder text = new StringBuilder();
	private ArrayList<Ad> ads;
	private Ad ad;
	private String image;
	private String thumbnail;

	public SaxFeedParser(String xml) {
		this.xml = xml;
	}

	public List<Ad> parseAds() throws Exception {
		ads = new ArrayList<Ad>();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), this);
		return ads;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("item")) {
			ad = new Ad();
			image = null;
			thumbnail = null;
		} else if (ad != null) {
			String type = attributes.getValue("type");
			if ((qName.equals("enclosure") || qName.equals("media:content")) && image == null
					&& (type == null || type.startsWith("image"))) {
				image = attributes.getValue("url");
			} else if (qName.equals("media:thumbnail") && thumbnail == null) {
				thumbnail = attributes.getValue("url");
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (ad == null) return;
		String value = text.toString().trim();
		if (qName.equals("item")) {
			ad.setImage(image != null ? image : thumbnail);
			ads.add(ad);
			ad = null;
		} else if (qName.equals("title")) {
			ad.setTitle(StringEscapeUtils.unescapeHtml4(value));
		} else if (qName.equals("link")) {
			ad.setUrl(value);
		} else if (qName.equals("description")) {
			ad.setDescription(value);
		} else if (qName.equals("category")) {
			ad.setCategory(value);
		} else if (qName.equals("source")) {
			ad.setSource(StringEscapeUtils.unescapeHtml4(value));
		} else if (qName.equals("pubDate")) {
			try {
				ad.setUpdateTime(dateFormat.parse(value).getTime() / 1000);
			} catch (ParseException e) {
				// keep 0: no date
			}
		}
	}
}
