/*
 * Holds the user and token of a login answer, filled through the setters. Either one stays null
 * when the JSON does not have it.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of the login request: the user and the token that later requests send.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class LoginModel {
	private UserModel user;
	private Token token;

	public LoginModel() { }

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
