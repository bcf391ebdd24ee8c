package org.cytetor.bean.transaction.server.imp.jta;

/**
 * <p>
 * Title: UserTransaction resource factory
 * </p>
 * 
 */
public final class UTRFactory {
}
