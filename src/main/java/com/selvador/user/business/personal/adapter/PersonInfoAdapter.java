package com.selvador.user.business.personal.adapter;

/**
 * Type of PersonInfoActivity's personInfoAdapter field. The screen binds its fields directly to
 * its views and never creates or calls this adapter, so it has no members.
 */
public class PersonInfoAdapter {
}
