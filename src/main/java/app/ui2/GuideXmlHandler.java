/*
 * Collects programmes for one channel from an XMLTV-style guide into a list the caller owns.
 * startElement decides for each programme element whether it is kept and begins capturing text for
 * its title and desc children. characters fills a bounded buffer, and endElement stores the
 * captured text and, when a programme closes, appends an EpgEntry. Parsing stops after 2,000,000
 * elements, and the list takes at most 3000 entries.
 */
package app.ui2;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class GuideXmlHandler extends DefaultHandler
{
    /**
     * Names the child element whose text is being captured, or is empty when nothing is. Text
     * outside the title and desc of a kept programme is ignored.
     */
    public String currentTag;
    public boolean inProgramme;
    public final String channelId;
    public final long windowTime;
    public final ArrayList programmes;
    public String title;
    public String description;
    public int elementCount;
    public final StringBuilder textBuffer;
    public long startTime;
    public long stopTime;

    public GuideXmlHandler(
            long windowTime,
            String channelId,
            ArrayList programmes)
    {
        currentTag = "";
        title = "";
        description = "";
        textBuffer = new StringBuilder();
        this.channelId = channelId;
        this.windowTime = windowTime;
        this.programmes = programmes;
    }

    @Override
    public final void characters(
            char[] ch,
            int start,
            int length)
    {
        // Text can arrive in several chunks per element, so it is appended up to 8192 characters
        // in total. With 8000 already buffered and a 500-character chunk, only 192 characters are
        // added.
        if (!currentTag.isEmpty()
                && textBuffer.length() < 8192)
        {
            textBuffer.append(
                    ch,
                    start,
                    Math.min(
                            length,
                            8192 - textBuffer.length()
                    )
            );
        }
    }

    @Override
    public final void endElement(
            String uri,
            String localName,
            String qName)
    {
        if (qName.equals(currentTag))
        {
            // Only the first title and the first desc of a programme are kept; a later one is
            // ignored because the field is no longer empty.
            if (currentTag.equals("title")
                    && title.isEmpty())
            {
                title = textBuffer.toString();
            }

            if (currentTag.equals("desc")
                    && description.isEmpty())
            {
                description = textBuffer.toString();
            }

            currentTag = "";
        }

        if (qName.equals("programme"))
        {
            // A kept programme is added only while the list holds fewer than 3000 entries, and a
            // missing title becomes "Untitled programme".
            if (inProgramme
                    && programmes.size() < 3000)
            {
                EpgEntry entry =
                        new EpgEntry(
                                title.isEmpty()
                                        ? "Untitled programme"
                                        : title,
                                description,
                                startTime,
                                stopTime
                        );
                programmes.add(entry);
            }

            inProgramme = false;
            currentTag = "";
        }
    }

    @Override
    public final void startElement(
            String uri,
            String localName,
            String qName,
            Attributes attributes)
            throws SAXException
    {
        // The count covers every element in the document, not just programmes, and throwing aborts
        // the whole parse.
        elementCount++;

        if (elementCount > 2000000)
        {
            throw new SAXException("Guide too large");
        }

        if (qName.equals("programme"))
        {
            // The window offsets below, 2,592,000 and 1,209,600, are 30 and 14 days counted in
            // seconds, so windowTime and the parsed times must use that unit. The stopTime >
            // startTime test drops programmes that have no positive length.
            startTime =
                    ApiClient.parseXmltvTime(
                            attributes.getValue("start")
                    );
            stopTime =
                    ApiClient.parseXmltvTime(
                            attributes.getValue("stop")
                    );
            String programChannel =
                    attributes.getValue("channel");
            // Keep only this channel's programmes from 30 days before to 14 days after the reference time.
            inProgramme = channelId.equals(programChannel)
                    && startTime >= windowTime - 30L * 24L * 60L * 60L
                    && startTime <= windowTime + 14L * 24L * 60L * 60L
                    && stopTime > startTime;
            title =
                    "";
            description =
                    "";
        }

        if (inProgramme
                && (
                qName.equals("title")
                        || qName.equals("desc")
        ))
        {
            // Capturing begins only inside a kept programme, and the buffer is emptied so text
            // from an earlier element does not carry over.
            currentTag =
                    qName;
            textBuffer.setLength(0);
        }
    }
}
