/*
 * Empty interface with no methods; implementing it adds no obligations.
 */
package kr.co.selvovan.pg.api;

public interface ReservedApi {
}
