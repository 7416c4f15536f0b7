/*
 * Converts between bytes and standard Base64 using two lookup tables built at class load. decode
 * strips every byte that is neither in the alphabet nor '=', then turns each four-character group
 * into up to three bytes, with fewer bytes for a group that carries padding. encodeChunked packs
 * each three bytes into four characters and pads a trailing one or two bytes. When chunking is on,
 * it also adds CRLF after every 76 characters and at the end.
 */
package app.crypto;

public class Base64Codec {
    public static final byte[] lineSeparator = "\r\n".getBytes();

    /**
     * Indexed by a signed byte, so isValidChar rejects bytes 0x80 and above before any lookup.
     * Index 255 is out of range too.
     */
    public static byte[] decodeTable = new byte[255];
    public static byte[] encodeTable = new byte[64];
    static {
        // Every slot starts at -1, so any byte not set below counts as outside the alphabet in
        // isValidChar.
        for (int i = 0; i < 255; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = (byte) 62;
        decodeTable['/'] = (byte) 63;

        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (byte) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (byte) ('0' + j);
        }
        encodeTable[62] = (byte) '+';
        encodeTable[63] = (byte) '/';
    }

    public static byte[] decode(byte[] base64Data) {
        byte[] data = stripInvalidChars(base64Data);

        if (data.length == 0) {
            return new byte[0];
        }

        int numberQuadruple = (data.length / 4);

        int lastData = data.length;
        // Walks back over trailing '=' so that lastData counts only real characters; an input made
        // only of padding returns an empty array.
        while (data[lastData - 1] == '=') {
            if (--lastData == 0) {
                return new byte[0];
            }
        }

        // Each four-character group yields three bytes, so the output length is real characters
        // minus one per group: "TWE=" has lastData 3 and one group, giving 2 bytes.
        byte decodedData[] = new byte[lastData - numberQuadruple];

        byte temp1, temp2, temp3, temp4; // 4 6-bit segments
        for (int i = 0; i < numberQuadruple; i++) {
            // The third and fourth characters stay raw here because the padding test below
            // compares them with '=' before any table lookup.
            temp3 = data[(i * 4) + 2];
            temp4 = data[(i * 4) + 3];
            temp1 = decodeTable[data[(i * 4)]];
            temp2 = decodeTable[data[(i * 4) + 1]];

            if (temp3 == '=' || temp4 == '=') {
                // Quadruple contains padding
                if (temp3 == '=') {
                    // Two padding chars: one output byte
                    decodedData[i * 3] = (byte) ((temp1 << 2) | (temp2 >> 4));
                } else if (temp4 == '=') {
                    // One padding char: two output bytes
                    temp3 = decodeTable[data[(i * 4) + 2]];
                    decodedData[i * 3] = (byte) ((temp1 << 2) | (temp2 >> 4));
                    // Keeps the low four bits of the second sextet as the high nibble and the top
                    // four bits of the third sextet as the low nibble.
                    decodedData[(i * 3) + 1] = (byte) (((temp2 & 0xf) << 4) | (temp3 >> 2 & 0xf));
                }
            } else { // No Padding
                temp3 = decodeTable[data[(i * 4) + 2]];
                temp4 = decodeTable[data[(i * 4) + 3]];
                decodedData[i * 3] = (byte) ((temp1 << 2) | (temp2 >> 4));
                decodedData[(i * 3) + 1] = (byte) (((temp2 & 0xf) << 4) | (temp3 >> 2 & 0xf));
                decodedData[(i * 3) + 2] = (byte) ((temp3 << 6) | temp4);
            }
        }

        return decodedData;
    }

    /**
     * Copies only accepted bytes and keeps their order, so separators vanish: "QU", CRLF, "I="
     * becomes "QUI=".
     */
    public static byte[] stripInvalidChars(byte[] dirtyBase64Data) {
        byte[] cleanData = new byte[dirtyBase64Data.length];
        int clean = 0;
        for (int dirty = 0; dirty < dirtyBase64Data.length; dirty++) {
            if (isValidChar(dirtyBase64Data[dirty])) {
                cleanData[clean++] = dirtyBase64Data[dirty];
            }
        }
        byte[] cleanedData = new byte[clean];
        System.arraycopy(cleanData, 0, cleanedData, 0, clean);
        return cleanedData;
    }

    public static boolean isValidChar(byte b) {
        if (b == '=') {
            return true;
        } else {
            return b >= 0 && decodeTable[b] != -1;
        }
    }

    public static byte[] encode(byte[] rawData) {
        return encodeChunked(rawData, false);
    }

    public static byte[] encodeChunked(byte[] rawData, boolean chunked) {
        final int length = rawData.length;
        final int tmpbits = length * 8;
        // mod is the number of leftover bits after whole 24-bit groups: 0, 8 or 16, for zero, one
        // or two trailing bytes.
        final int mod = tmpbits % 24;
        final int numChars = tmpbits / 24;

        // A partial group still takes four characters: 5 input bytes give 40 bits, numChars 1 and
        // mod 16, so two groups and 8 output characters.
        int numberQuadruple = (int) ((mod != 0) ? (numChars + 1) : numChars);
        int quadrupleArrayLength = numberQuadruple * 4;

        int total = 0;
        if (chunked) {
            // how many chunks do we need
            total = lineSeparator.length == 0 ? 0 : (int) Math.ceil((float) (quadrupleArrayLength) / 76);
            quadrupleArrayLength = quadrupleArrayLength + (total * lineSeparator.length);
        }

        final byte encodedData[] = new byte[quadrupleArrayLength];

        byte temp;
        byte temp1;
        byte temp2;
        byte temp3;

        int lineOffset = 0;
        int chunk = 0;
        int nextSplit = 76;
        int i = 0;
        for (i = 0; i < numChars; i++) {
            temp1 = rawData[i * 3];
            temp2 = rawData[(i * 3) + 1];
            temp3 = rawData[(i * 3) + 2];

            lineOffset = (i * 4) + (chunk * lineSeparator.length);

            temp = (byte) (temp2 & 0xf);
            // Masking with 0x3f or 0xf discards the sign extension that a negative byte gets from
            // the right shift.
            encodedData[lineOffset] = encodeTable[((temp1 >> 2 & 0x3f))];
            encodedData[lineOffset + 1] = encodeTable[(temp1 & 0x3) << 4
                    | (temp2 >> 4 & 0xf)
                    & 0x3f];
            encodedData[lineOffset + 2] = encodeTable[temp << 2 | (temp3 >> 6 & 0x3)];
            encodedData[lineOffset + 3] = encodeTable[temp3 & 0x3f];

            lineOffset += 4;
            // 76 characters are 19 groups, from 57 input bytes. At that point the separator goes
            // in, and nextSplit moves to the end of the next line, counting the separators already
            // placed.
            if ((chunked && lineOffset == nextSplit)) {
                System.arraycopy(lineSeparator, 0, encodedData, lineOffset, lineSeparator.length);
                chunk++;
                nextSplit = (76 * (chunk + 1)) + (chunk * lineSeparator.length);
                lineOffset = lineOffset + lineSeparator.length;
            }
        }

        // One leftover byte gives two characters, from its top six bits and from its low two bits
        // shifted up, followed by two '='.
        if (mod == 8) {
            i = i * 3;
            temp1 = rawData[i];
            temp = (byte) (temp1 & 0x3);
            encodedData[lineOffset] = encodeTable[((temp1 >> 2 & 0x3f))];
            encodedData[lineOffset + 1] = encodeTable[temp << 4];
            encodedData[lineOffset + 2] = '=';
            encodedData[lineOffset + 3] = '=';
        } else if (mod == 16) {
            i = i * 3;
            temp1 = rawData[i];
            temp2 = rawData[i + 1];
            temp = (byte) (temp1 & 0x3);
            temp3 = (byte) (temp2 & 0xf);

            encodedData[lineOffset] = encodeTable[((temp1 >> 2 & 0x3f))];
            encodedData[lineOffset + 1] = encodeTable[temp << 4 | (temp2 >> 4 & 0xf)
                    & 0x3f];
            encodedData[lineOffset + 2] = encodeTable[temp3 << 2];
            encodedData[lineOffset + 3] = '=';
        }

        // Adds the closing separator when the last line ended short of 76 characters: 3 input
        // bytes give total 1 and no split, so CRLF fills positions 4 and 5.
        if ((chunked && chunk < total)) {
            System.arraycopy(lineSeparator, 0, encodedData,
                    quadrupleArrayLength - lineSeparator.length,
                    lineSeparator.length);
        }

        return encodedData;
    }
}
