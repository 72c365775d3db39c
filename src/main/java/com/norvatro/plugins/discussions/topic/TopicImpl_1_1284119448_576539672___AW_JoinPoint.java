package com.norvatro.plugins.discussions.topic;

import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

/**
 * AspectWerkz join point of TopicImpl.getMessages(IFetchControl): runs the advice that matches the
 * method, then the method itself. TopicImpl is not woven, so its methods keep their bodies and each
 * join point's body is the method itself.
 */
final class TopicImpl_1_1284119448_576539672___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "getMessages", "getMessages", IFetchControl.class);

	static FetchResult invoke(TopicImpl callee, IFetchControl fetchControl, Object caller) {
		return (FetchResult) JOIN_POINT.invoke(callee, caller, new Object[] {fetchControl});
	}
}
