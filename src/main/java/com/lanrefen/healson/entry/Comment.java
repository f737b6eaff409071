/*
 * Plain bean for one comment: a numeric id, the author, the text and a date kept as a string, so
 * no date parsing happens here. Setters do no checks.
 */
package com.lanrefen.healson.entry;

public class Comment {

	private int commentID;
	private String author;
	private String comment;
	private String date;

	public int getCommentID() {
		return commentID;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
