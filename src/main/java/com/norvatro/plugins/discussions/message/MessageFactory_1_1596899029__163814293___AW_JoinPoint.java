package com.norvatro.plugins.discussions.message;

import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

/**
 * AspectWerkz join point of MessageFactory.getMessages(Topic, IFetchControl): runs the advice that
 * matches the method, then its aw$original body.
 */
final class MessageFactory_1_1596899029__163814293___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MessageFactory.class, "getMessages",
			"aw$original$_AW_$getMessages$_AW_$com_norvatro_plugins_discussions_message_MessageFactory",
			Topic.class, IFetchControl.class);

	static FetchResult invoke(MessageFactory callee, Topic topic, IFetchControl fetchControl,
			Object caller) {
		return (FetchResult) JOIN_POINT.invoke(callee, caller, new Object[] {topic, fetchControl});
	}
}
