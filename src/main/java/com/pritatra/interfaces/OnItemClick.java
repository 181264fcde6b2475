/*
 * Callback interface with one method that receives a single String.
 */
package com.pritatra.interfaces;

public interface OnItemClick {
    public void onClick(String msg);

}
