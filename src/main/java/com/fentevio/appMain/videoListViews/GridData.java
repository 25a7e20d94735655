/*
 * Grid cell model holding a video's id, image URL and data. Equality and hash code depend on
 * videoId alone, so two cells with the same id, or both with a null id, count as equal whatever
 * their other fields hold.
 */
package com.fentevio.appMain.videoListViews;

import com.fentevio.appMain.model.dbModel.VideoData;

public class GridData
{
	public String videoId;
	public String imageUrl;
	public VideoData videoData;

	public void setVideoId(String videoId)
	{
		this.videoId = videoId;
	}

	public String getVideoId()
	{
		return videoId;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setVideoData(VideoData videoData)
	{
		this.videoData = videoData;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GridData that = (GridData) o;
		return  !(getVideoId() != null ? !getVideoId().equals(that.getVideoId()) : that.getVideoId() != null);
	}

	@Override
	public int hashCode()
	{
		return getVideoId() != null ? getVideoId().hashCode() : 0;
	}
}
