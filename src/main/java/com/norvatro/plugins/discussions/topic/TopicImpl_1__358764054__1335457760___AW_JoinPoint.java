package com.norvatro.plugins.discussions.topic;

import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.vetoable.VetoException;

/**
 * AspectWerkz join point of TopicImpl.delete(): runs the advice that matches the method, then the
 * method itself. TopicImpl is not woven, so its methods keep their bodies and each join point's
 * body is the method itself.
 */
final class TopicImpl_1__358764054__1335457760___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "delete", "delete");

	static void invoke(TopicImpl callee, Object caller) throws VetoException {
		JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
