/*
 * Declares the four CRUD entry points, each taking an IModel and returning an untyped result.
 */
package cl.selvelio.jcore;

public abstract class ObjetoNegocioCRUD extends ObjetoNegocioAbstract {

	public abstract Object create(IModel model);
	public abstract Object retrieve(IModel model);
	public abstract Object update(IModel model);
	public abstract Object delete(IModel model);

}
