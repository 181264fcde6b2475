package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @param <T>
 * 
 *            This model may contains a list of multiple object types. In this
 *            case T may be a user defined object. T may also be a string object
 *            at the same time.
 */

public class ServerResponseArray<T> implements Serializable {

	@SerializedName("status")
	public Integer status;

	@SerializedName("message")
	public String message;

	/**
	 * Stays null when "detail" is absent. Java serialization also requires the elements to be
	 * Serializable.
	 */
	@SerializedName("detail")
	public ArrayList<T> detail = null;

}
