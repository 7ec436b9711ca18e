package com.wellaren.data.forum;

/**
 * A forum's statistics; each is null when the server did not send it.
 */
public final class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
