/*
 * Runs a retrieve inside the given TransactionTemplate and returns whatever the business object's
 * retrieve returns.
 */
package cl.selvelio.jcore.transaction;

import cl.selvelio.exceptions.FrameworkException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioAbstract;
import cl.selvelio.jcore.ObjetoNegocioCRUD;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class RetrieveOperation  implements TransactionOperation{

	public Object execute(final ObjetoNegocioAbstract on, final IModel model, TransactionTemplate template){
		return template.execute(new TransactionCallback(){
			public Object doInTransaction(TransactionStatus ts) {
				// A business object that is not an ObjetoNegocioCRUD throws inside the callback.
				// The exception must be unchecked, so the template rolls back and rethrows it, and
				// nothing is returned.
				if (on instanceof ObjetoNegocioCRUD){
					return  ((ObjetoNegocioCRUD)on).retrieve(model);
				}else{
					throw new FrameworkException("Clase de negocios ON/SRN debe ser del tipo ObjetoNegocioCRUD para ejecutar RETRIEVE");
				}
			}		
		});
	}
	
}
