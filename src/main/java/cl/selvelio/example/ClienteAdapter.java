package cl.selvelio.example;

import cl.selvelio.agil.cargas.TrailAdapter;
import cl.selvelio.agil.cargas.schema.BeanAdapter;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioAdapter;

import java.util.Iterator;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Adapta un modelo al adaptModel de su configuracion (elemento adapterName): copia las
 * propiedades del mismo nombre, cada property-ref toma el valor de la propiedad que nombra su
 * atributo properties y cada property-cte un valor fijo. Un modelo adaptado invalido deja su
 * error en el trail.
 */
public class ClienteAdapter extends ObjetoNegocioAdapter {

	public IModel adaptModels(IModel model, TrailAdapter trail) {
		IModel dest;
		try {
			dest = (IModel) adapter.getAdaptModel().newInstance();
			// The property cache is filled once, from the first pair of models, under its lock.
			// Later calls reuse it.
			synchronized (listCache) {
				if (listCache.isEmpty()) {
					cacheModels(model, dest);
				}
			}
			// Same-named properties are copied first, so the configured properties below overwrite
			// them.
			copyModels(model, dest);
			BeanWrapper origen = new BeanWrapperImpl(model);
			BeanWrapper destino = new BeanWrapperImpl(dest);
			for (Iterator it = adapter.getProperties().values().iterator(); it.hasNext();) {
				Object property = it.next();
				// Any property that is not a constant is taken as a reference. Another type fails
				// the cast and ends up in the trail.
				if (property instanceof BeanAdapter.ConstantProperty) {
					BeanAdapter.ConstantProperty constante = (BeanAdapter.ConstantProperty) property;
					destino.setPropertyValue(constante.getName(), constante.getValue());
				} else {
					BeanAdapter.ReferenceProperty referencia = (BeanAdapter.ReferenceProperty) property;
					destino.setPropertyValue(referencia.getName(), origen.getPropertyValue(referencia.getProperties()));
				}
			}
		} catch (Exception e) {
			// Any failure leaves its message in the trail and yields null instead of a model.
			addTrailMessage(trail, adapter.getId(), e);
			return null;
		}
		// An invalid model is still returned; only the trail records it.
		if (!dest.validateModel()) {
			trail.addErrorMessage(adapter.getId() + "-->modelo invalido");
		}
		return dest;
	}
}
