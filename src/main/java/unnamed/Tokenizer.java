package unnamed;

import java.util.NoSuchElementException;

public final class Tokenizer {

	private String text;
    private int pos;
    private int length;
    private String delims;
    private boolean returnDelims;
    private boolean peeked ;
    private int peekPos;
    private char maxDelim;
    public Tokenizer(String str, String delims){
    	this(str, delims, false);
    }
    private Tokenizer(String str, String delims, boolean returnDelims) {
        this.pos = 0;
        this.peeked = false;
        this.peekPos = -1;
        this.text = str;
        this.length = str.length();
        this.delims = delims;
        this.returnDelims = false;
        this.computeMaxDelim();
	}
    
	public final boolean hasMoreTokens() {
        this.peekPos = this.skipDelimiters(this.pos);
        return this.peekPos < this.length;
        
	}
	
    public final String nextToken() {
        this.pos = (this.peekPos < 0 || this.peeked) ? this.skipDelimiters(this.pos) : this.peekPos;
        this.peeked = false;
        this.peekPos = -1;
        if (this.pos >= this.length) {
            throw new NoSuchElementException();
        }
        int n = this.pos;
        this.pos = this.scanTokenEnd(this.pos);
        return this.text.substring(n, this.pos);
    }

    public final String nextTokenWith(String delims) {
        this.delims = delims;
        this.peeked = true;
        this.computeMaxDelim();
        return this.nextToken();
    }

    private int scanTokenEnd(int n) {
        int i = n;
        while ( i < this.length ) {
            char c = this.text.charAt(i);
            if (c <= this.maxDelim && this.delims.indexOf(c) >= 0) {
            	break;
            }
            i++;
        }
        if (this.returnDelims && n == i) {
            char c = this.text.charAt(i);
            if (c <= this.maxDelim && this.delims.indexOf(c) >= 0) {
                ++i;
            }
        }
        return i;
    }

    private void computeMaxDelim() {
        if (this.delims == null) {
            this.maxDelim = '\u0000';
            return;
        }
        char c = '\u0000';
        for (int i = 0; i < this.delims.length(); ++i) {
            char c2 = this.delims.charAt(i);
            if (c < c2) {
                c = c2;
            }
        }
        this.maxDelim = c;
    }
    
    private int skipDelimiters(int n) {
        if (this.delims == null) {
            throw new NullPointerException();
        }
        int n2 = n;
        while (!this.returnDelims && n2 < this.length) {
            char c = this.text.charAt(n2);
            if (c > this.maxDelim || this.delims.indexOf(c) < 0) {
                break;
            }
            ++n2;
        }
        return n2;
    }
}
