/*
 * Contract for running one business operation on a model within a transaction and returning its
 * result.
 */
package cl.selvelio.jcore.transaction;

import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioAbstract;

import org.springframework.transaction.support.TransactionTemplate;

public interface TransactionOperation {

	/**
	 * Each implementation here hands the template one callback and returns whatever that callback
	 * returns.
	 */
	abstract public Object execute(final ObjetoNegocioAbstract on, final IModel model, TransactionTemplate template);
}
