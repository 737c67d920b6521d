/*
 * Font settings: face names and relative sizes for main, monospace, title and notes text (defaults
 * 100 and 80), a main point size, and interline values for each kind.
 */
package com.obrovex.engbook.forpublic;

public class AlPublicProfileFonts {
    public boolean bold = false;
    public float font_size = 18;
    public int font_monospace_size = 100;
    public int font_title_size = 100;
    public String font_name = null;
    public String font_monospace = null;
    public String font_title = null;
    public int interline = 0;
    public int interline_monospace = 0;
    public int interline_title = 0;
    public int interline_notes = 0;
    public boolean cleartype = true;
    public int font_notes_size = 80;
}
