/*
 * Derives a workplace identifier from the codebase URL, joining the host with the path segments
 * between the first and the last.
 */
package com.norvatro.assistant.common;

import com.norvatro.assistant.common.config.ConfigHelper;

import javax.jnlp.BasicService;

public class WorkplaceContext {

	private WorkplaceContext() {

	}

	public static String getWorkplaceIdentifier() {
		String location = "";
		BasicService bs = ConfigHelper.getBasicService();
		location = bs.getCodeBase().getHost();
		String[] path = bs.getCodeBase().getPath().split("/");
		if (path.length > 0) {
			// Path "/x/y/z" on host h splits to ["", "x", "y", "z"], so i runs over 1 and 2,
			// giving "h.x.y".
			for(int i = 1; i < path.length - 1;i++) {
				location += "." + path[i];
			}
		}
		
		return location;
	}
}
