package app.ui2;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class EmptyEntityResolver implements EntityResolver
{
    // Resolves every external entity to empty content so none is ever fetched.
    @Override
    public final InputSource resolveEntity(
            String publicId,
            String systemId)
    {
        // A new empty reader on each call, since a parse consumes the reader it is given.
        return new InputSource(new StringReader(""));
    }
}
