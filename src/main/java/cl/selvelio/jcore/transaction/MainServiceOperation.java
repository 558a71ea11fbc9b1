/*
 * Runs the business object's mainService on the model inside the given TransactionTemplate and
 * returns its result. Unlike the CRUD operations it needs no subtype, so it works with any
 * ObjetoNegocioAbstract.
 */
package cl.selvelio.jcore.transaction;

import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioAbstract;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class MainServiceOperation implements TransactionOperation{

	public Object execute(final ObjetoNegocioAbstract on, final IModel model, TransactionTemplate template){
		return template.execute(new TransactionCallback(){
			public Object doInTransaction(TransactionStatus ts) {
				return on.mainService(model);
			}		
		});
	}
}
