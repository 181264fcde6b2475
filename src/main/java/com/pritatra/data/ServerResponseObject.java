package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 1. This model may contains object only. So generic type T is instantiated of
 * type object model and the detail will be filled automatically.
 * 
 * 2. In most of the cases this model is useful to cache object and load then
 * automatically from API response.
 * 
 * 3. We can use this model with any model type (no need to create separate one
 * for each)
 * 
 * 
 * 
 * @param <T>
 */
public class ServerResponseObject<T> implements Serializable {

	/**
	 * T is the concrete type of "detail" and must be given to Gson at parse time.
	 */
	@SerializedName("status")
	public Integer status;

	@SerializedName("message")
	public String message;

	@SerializedName("detail")
	public T detail;

	/**
	 * Filled from either "log_chat" or "note_chat"; if both appear, the last one read wins.
	 */
	@SerializedName(value = "log_chat", alternate = "note_chat")
	public ArrayList<ChatModel> logChat = null;

	/**
	 * Null when the key is absent, so check before iterating.
	 */
	@SerializedName("day_check")
	public ArrayList<String> dayCheck  = null;

}
