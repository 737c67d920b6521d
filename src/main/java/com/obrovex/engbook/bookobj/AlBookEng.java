package com.obrovex.engbook.bookobj;

public class AlBookEng {
}
