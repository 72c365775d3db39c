package com.norvatro.plugins.discussions.topic;

import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of the bridge TopicImpl.getForum() that returns Forum: runs the advice
 * that matches getForum, then getForum itself. TopicImpl is not woven, so its methods keep their
 * bodies and each join point's body is the method itself.
 */
final class TopicImpl_1_1296096811__629769837___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "getForum", "getForum");

	static Forum invoke(TopicImpl callee, Object caller) {
		return (Forum) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
