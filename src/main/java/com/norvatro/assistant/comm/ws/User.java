package com.norvatro.assistant.comm.ws;

import com.norvatro.entity.beans.UserBean;

/**
 * The user the assistant service returns on register: the server's UserBean as it arrives over
 * SOAP (login name, display name, e-mail, language, ...).
 */
public class User extends UserBean {
}
