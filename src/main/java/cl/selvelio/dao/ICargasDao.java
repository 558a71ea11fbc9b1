/*
 * Record-level existence, update, delete and insert for a model, plus commit and rollback.
 */
package cl.selvelio.dao;

import cl.selvelio.jcore.IModel;

import java.math.BigDecimal;

public interface ICargasDao extends IDao
{

    BigDecimal existRegistry(IModel model);
    int updateRegistry(IModel model);
    int deleteRegistry(IModel model);
    int insertRegistry(IModel model);
    void commit();
    void rollback();
}
