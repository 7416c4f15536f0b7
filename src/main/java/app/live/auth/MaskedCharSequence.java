/*
 * Presents another character sequence with every '•' shown as '●', keeping all other characters,
 * the length and the order.
 */
package app.live.auth;

import kotlin.jvm.internal.Intrinsics;

public final class MaskedCharSequence implements CharSequence {
    
    public final CharSequence source;
    public final char dotChar = '•';
    public final char maskChar = '●';

    public MaskedCharSequence(CharSequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.source = sequence;
    }
    
    public char mapCharAt(int index) {
        // Reads the source on each call, so later changes in a mutable source show through.
        return this.source.charAt(index) == this.dotChar ? this.maskChar : this.source.charAt(index);
    }

    @Override
    public CharSequence subSequence(int startIndex, int endIndex) {
        return this.source.subSequence(startIndex, endIndex);
    }

    public int getLength() {
        return this.source.length();
    }

    @Override
    public final char charAt(int index) {
        return mapCharAt(index);
    }

    @Override
    public final int length() {
        return getLength();
    }
}
