package com.norvatro.plugins.discussions.message;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MessageFactory.initMessageModificationDate(Message): runs the advice
 * that matches the method, then its aw$original body.
 */
final class MessageFactory_1_1225771303_2017783469___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MessageFactory.class, "initMessageModificationDate",
			"aw$original$_AW_$initMessageModificationDate$_AW_$com_norvatro_plugins_discussions_message_MessageFactory",
			Message.class);

	static void invoke(MessageFactory callee, Message message, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {message});
	}
}
