/*
 * Runs a named operation on a business bean and wraps it in hook calls. Names registered in the
 * static map go to their TransactionOperation together with the caller's transaction template. Any
 * other name is passed, with the model, to SCNCache.invoke inside that template. Beans that
 * implement the workflow or load-control interfaces also get hook calls before and after the
 * operation. Each hook runs in a template that the factory supplies for the bean, separate from
 * the template passed to execute.
 */
package cl.selvelio.jcore;

import cl.selvelio.jcore.transaction.CreateOperation;
import cl.selvelio.jcore.transaction.DeleteOperation;
import cl.selvelio.jcore.transaction.MainServiceOperation;
import cl.selvelio.jcore.transaction.RetrieveOperation;
import cl.selvelio.jcore.transaction.TransactionOperation;
import cl.selvelio.jcore.transaction.UpdateOperation;
import cl.selvelio.utils.SCNCache;
import cl.selvelio.workflow.IControlCargas;
import cl.selvelio.workflow.IControlWorkflow;

import java.util.HashMap;
import java.util.Map;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class OperationDispatcher implements IConstants {
    /**
     * Written only by the static initializer and only read afterwards. Keys are the operation
     * constants, and each value is one TransactionOperation instance shared by every call.
     */
    private static Map operations;
    private static OperationDispatcher instance;

    static {
        operations = new HashMap();
        instance = new OperationDispatcher();
        operations.put(DELETE, new DeleteOperation());
        operations.put(UPDATE, new UpdateOperation());
        operations.put(CREATE, new CreateOperation());
        operations.put(RETRIEVE, new RetrieveOperation());
        operations.put(MAIN_SERVICE, new MainServiceOperation());
    }

    private OperationDispatcher() {
    }

    private TransactionOperation findOperation(String name) {
        return (TransactionOperation) operations.get(name);
    }

    public static OperationDispatcher getInstance() {
        if (instance == null) {
            instance = new OperationDispatcher();
        }
        return instance;
    }

    public Object execute(final ObjetoNegocioAbstract object,final IModel model,String operName,TransactionTemplate tx) {
    	TransactionOperation transOper = findOperation(operName);
        Object resOper = null;
        // If a pre hook throws, the operation and the post hooks are skipped. Post hooks run only
        // when the operation returns normally, and they receive its result.
        preRequest(object, model);
        if (transOper == null) {
            // operación no registrada: se invoca el método con ese nombre sobre el bean
            resOper = executeMethod(object, operName, new Object[] { model }, tx);
        } else {
            resOper = transOper.execute(object, model,tx);
        }
        postRequest(object, model, resOper);
        return resOper;
    }

    private Object executeMethod(final ObjetoNegocioAbstract selvelioBean, final String method, final Object[] args, TransactionTemplate transTemplate) {
        return transTemplate.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                // The model is the only argument given to SCNCache.invoke; whatever it returns
                // becomes the template's result and so the result of execute.
                return SCNCache.invoke(selvelioBean, method, args);
            }
        });
    }

    private void preRequest(final ObjetoNegocioAbstract obj,final IModel model) {
        final TransactionTemplate transTemplate = SCNFactory.getTxTemplate(obj);
        // Each hook goes through its own call to the template, apart from the call that runs the
        // operation itself.
        if (obj instanceof IControlWorkflow) {
            transTemplate.execute(new TransactionCallback() {
                public Object doInTransaction(TransactionStatus status) {
                    ((IControlWorkflow) obj).wrkflClientPreRequest(model);
                    return null;
                }
            });
        }
        // Load-control hooks fire only for SendModel requests, while workflow hooks fire for any
        // model.
        if (obj instanceof IControlCargas && model instanceof SendModel) {
            transTemplate.execute(new TransactionCallback() {
                public Object doInTransaction(TransactionStatus status) {
                    ((IControlCargas) obj).ctlPreRequest(model);
                    return null;
                }
            });
        }
    }

    private void postRequest(final ObjetoNegocioAbstract obj,final IModel model,final Object retObject) {
       TransactionTemplate transTemplate = SCNFactory.getTxTemplate(obj);
        // Reverses the order of preRequest: load-control closes first and workflow last, so the
        // workflow pair encloses the load-control pair.
        if (obj instanceof IControlCargas && model instanceof SendModel) {
            transTemplate.execute(new TransactionCallback() {
                public Object doInTransaction(TransactionStatus status) {
                    ((IControlCargas) obj).ctlPostRequest(model, retObject);
                    return null;
                }
            });
        }
        if (obj instanceof IControlWorkflow) {
            transTemplate.execute(new TransactionCallback() {
                public Object doInTransaction(TransactionStatus status) {
                    ((IControlWorkflow) obj).wrkflClientPostRequest(model, retObject);
                    return null;
                }
            });
        }
    }
}
