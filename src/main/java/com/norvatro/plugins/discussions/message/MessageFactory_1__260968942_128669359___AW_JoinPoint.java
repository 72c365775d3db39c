package com.norvatro.plugins.discussions.message;

import com.norvatro.WisException;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.vetoable.VetoException;

/**
 * AspectWerkz join point of MessageFactory.createMessage(Topic, String): runs the advice that
 * matches the method, then its aw$original body.
 */
final class MessageFactory_1__260968942_128669359___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MessageFactory.class, "createMessage",
			"aw$original$_AW_$createMessage$_AW_$com_norvatro_plugins_discussions_message_MessageFactory",
			Topic.class, String.class);

	static Message invoke(MessageFactory callee, Topic topic, String body, Object caller)
			throws VetoException, WisException {
		return (Message) JOIN_POINT.invoke(callee, caller, new Object[] {topic, body});
	}
}
