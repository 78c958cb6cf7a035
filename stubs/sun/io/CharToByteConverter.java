/*
 * Stand-in for sun.io.CharToByteConverter, which the JDK no longer has. Built on
 * java.nio.charset: unmappable characters are replaced, malformed input is reported.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public class CharToByteConverter {
    private final CharsetEncoder encoder;

    private CharToByteConverter(Charset charset) {
        encoder = charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
        try {
            return new CharToByteConverter(Charset.forName(encoding));
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    public void reset() {
        encoder.reset();
    }

    public byte[] convertAll(char[] input) throws MalformedInputException {
        try {
            ByteBuffer bytes = encoder.encode(CharBuffer.wrap(input));
            byte[] result = new byte[bytes.remaining()];
            bytes.get(result);
            return result;
        } catch (CharacterCodingException e) {
            throw new MalformedInputException(e.toString());
        }
    }
}
