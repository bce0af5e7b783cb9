package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * The reply giving the drawings of a project, each with its file data.
 */
public class SyncDwg {
	public int code;
	public List<DwgInfo> data;
}
