/*
 * Holds one system mail template: a key, subject, body and sender address. As a prototype-scoped
 * Spring component, each request to the container for this bean creates a new instance rather than
 * sharing one.
 */
package com.vallator.ndp.common.models;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AdmSystemMailModel {
    private String key;
    private String subject;
    private String body;
    private String fromMail;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFromMail(String fromMail) {
        this.fromMail = fromMail;
    }
}
