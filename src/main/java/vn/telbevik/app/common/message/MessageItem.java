/*
 * Message model carrying an integer type and text content, bound to the JSON keys "type" and
 * "content" through Gson annotations.
 */
package vn.telbevik.app.common.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.telbevik.app.model.ApiModel;

public class MessageItem implements ApiModel {

	@Expose
	@SerializedName("type")
	private Integer type;

	@Expose
	@SerializedName("content")
	private String content;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Always reports non-empty, even when both fields are null.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
}
