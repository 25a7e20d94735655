/*
 * Empty marker interface; PaginationStreamContainer implements it to share this type.
 */
package com.fentevio.appMain.core;

public interface IBaseStreamContainer {

}
