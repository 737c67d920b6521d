package com.obrovex.engbook.forpublic;

/**
 * The engine's public enumerations: notifications sent to the UI, navigation commands, page
 * indexes, selection modes, bookmark kinds and file types.
 */
public class EngBookMyType {

    public enum TAL_NOTIFY_ID {
        OPENBOOK, NEEDREDRAW, STARTTHREAD, STOPTHREAD, FIND
    }

    public enum TAL_NOTIFY_RESULT {
        OK, ERROR, EXCEPT
    }

    public enum TAL_GOTOCOMMAND {
        NEXTPAGE, PREVPAGE, FIRSTPAGE, LASTPAGE, POSITION, POSITION_WITH_CORRECT
    }

    public enum TAL_PAGE_INDEX {
        PREV, CURR, NEXT
    }

    public enum TAL_SCREEN_SELECTION_MODE {
        NONE, START, END
    }

    public enum TAL_BOOKMARK_TYPE {
        BOOKMARK, CITE
    }

    public enum TAL_BOOKMARK_COLOR {
        YELLOW, PURPLE, BLUE
    }

    public enum TAL_FILE_TYPE {
        TXT, DOC
    }
}
