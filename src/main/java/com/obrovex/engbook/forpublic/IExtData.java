/*
 * Empty marker interface; it declares no methods for implementers to supply.
 */
package com.obrovex.engbook.forpublic;

public interface IExtData {
}
