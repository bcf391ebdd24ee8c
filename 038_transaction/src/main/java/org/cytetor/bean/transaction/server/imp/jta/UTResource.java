package org.cytetor.bean.transaction.server.imp.jta;

/**
 * <p>
 * Title: UserTransaction Resource
 * </p>
 */
public final class UTResource {
}
