/*
 * Stand-in for sun.io.ByteToCharConverter, which the JDK no longer has. Built on
 * java.nio.charset: unmappable bytes are replaced, malformed input is reported.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class ByteToCharConverter {
    private final CharsetDecoder decoder;

    private ByteToCharConverter(Charset charset) {
        decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
        try {
            return new ByteToCharConverter(Charset.forName(encoding));
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    public void reset() {
        decoder.reset();
    }

    public char[] convertAll(byte[] input) throws MalformedInputException {
        try {
            CharBuffer chars = decoder.decode(ByteBuffer.wrap(input));
            char[] result = new char[chars.remaining()];
            chars.get(result);
            return result;
        } catch (CharacterCodingException e) {
            throw new MalformedInputException(e.toString());
        }
    }
}
