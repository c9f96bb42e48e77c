/*
 * Advances a BinaryReader past a block of optional strings, keeping nothing it reads.
 */
package app.sheet;

import app.file.FileManager;
import app.formula.BinaryReader;

public class PropertyReader {
    // Reads and discards the optional strings selected by the flag bits.
    public void readFlags(BinaryReader reader)
    {
        // Strings follow in the order of bits 1, 8, 4, not bit order; the stream must match.
        int flags = reader.readSignedShort();
        if( (flags & 1) != 0 )
        {
            FileManager.decodeStringFromStream(reader);
        }
        if( (flags & 8) != 0 )
        {
            FileManager.decodeStringFromStream(reader);
        }
        if( (flags & 4) != 0 )
        {
            FileManager.decodeStringFromStream(reader);
        }
    }
}
