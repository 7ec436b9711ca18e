package com.wellaren.remote.forum;

/**
 * A forum server's answer: whether it succeeded, its data, and the message it sent.
 */
public final class ForumResult<T> {
	public boolean success;
	public T data;
	public String message;
}
