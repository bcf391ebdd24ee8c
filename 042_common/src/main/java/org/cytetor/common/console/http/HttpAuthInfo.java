package org.cytetor.common.console.http;

/**
 * http basic-authentication user & password set.
 *
 * @param <K> user
 * @param <V> password
 */
public final class HttpAuthInfo<K, V> {
  /**
   * Immutable pair; both fields are set once in the constructor and either may be null.
   */
  protected final K user;
  protected final V pass;

  /**
   * constructor.
   */
  public HttpAuthInfo(K user, V password) {
    this.user   = user;
    this.pass   = password;
  }

  public final K getUser() {
    return this.user;
  }

  public final V getPassword() {
    return this.pass;
  }
}
