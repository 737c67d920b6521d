package com.obrovex.engbook.forpublic;

/**
 * Decrypter for an encrypted book file, handed to the engine in AlBookOptions.decryptObj.
 * Nothing in the sources makes one: encrypted books are not offered.
 */
public class AlFileDecrypt {
}
