/*
 * Serves as a base for business objects that convert an incoming model into another model before
 * running their service on it. Each public entry point builds a fresh TrailAdapter and lets the
 * subclass's adaptModels produce the converted model and record errors. If any error text was
 * recorded, the entry point returns the trail instead of executing. cacheModels and copyModels
 * give subclasses a reflective copier: cacheModels records one read/write method pair per property
 * name the two classes share, and copyModels replays every recorded pair from a source instance to
 * a destination instance.
 */
package cl.selvelio.jcore;

import cl.selvelio.agil.cargas.TrailAdapter;
import cl.selvelio.agil.cargas.schema.BeanAdapter;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;

public abstract class ObjetoNegocioAdapter extends ObjetoNegocioCRUD{

	/**
	 * Static, so every instance shares these names, and none of them is ever paired for copying;
	 * "class" keeps getClass, which every object has, out of the pairs.
	 */
	static List ignoredProperties = new ArrayList();
		
	protected BeanAdapter adapter;

	/**
	 * Filled by cacheModels, which appends without clearing, so calling it twice makes copyModels
	 * copy each shared property twice.
	 */
	protected List listCache = new ArrayList();
	protected String onServiceBean;

	public void setAdapterConfig(BeanAdapter adapter) {
		this.adapter = adapter;
	}

	public void setOnServiceBean(String onServiceBean) {
		this.onServiceBean = onServiceBean;
	}


	static {
		ignoredProperties.add("log");
		ignoredProperties.add("reset");
		ignoredProperties.add("class");
	}
		
	
	//control basico de parametros
	public final Object create(IModel model) {
		TrailAdapter trail = new TrailAdapter();
		IModel modelDest = adaptModels(model, trail);
		// Any non-empty error text ends the call here, so callers receive either the trail or
		// whatever mainExec returns.
		if (trail.getErrors().length()>0) {
			return trail;
		}
		return mainExec(onServiceBean, modelDest, CREATE);
	}
	
	public final Object retrieve(IModel model) {
		TrailAdapter trail = new TrailAdapter();
		IModel modelDest = adaptModels(model, trail);
		if (trail.getErrors().length()>0) {
			return trail;
		}
		return mainExec(onServiceBean, modelDest, RETRIEVE);
	}
	public final Object update(IModel model) {
		TrailAdapter trail = new TrailAdapter();
		IModel modelDest = adaptModels(model, trail);
		if (trail.getErrors().length()>0) {
			return trail;
		}
		return mainExec(onServiceBean, modelDest, UPDATE);
	}
	public final Object delete(IModel model) {
		TrailAdapter trail = new TrailAdapter();
		IModel modelDest = adaptModels(model, trail);
		if (trail.getErrors().length()>0) {
			return trail;
		}
		return mainExec(onServiceBean, modelDest, DELETE);
	}
	
	public final Object mainService(IModel model) {
		TrailAdapter trail = new TrailAdapter();
		IModel modelDest = adaptModels(model, trail);
		if (trail.getErrors().length()>0) {
			return trail;
		}
		return mainExec(onServiceBean, modelDest);
	}
	

	public abstract IModel adaptModels(IModel model, TrailAdapter  trail);

	protected void cacheModels(IModel src, IModel dest) throws Exception {
		cacheModels(src.getClass(), dest.getClass());
	}
	
	/**
	 * Example: a source with getName and getAge and a target with only setName yields one copier,
	 * for name; a source property without a getter, or one with no matching setter on the target,
	 * is skipped.
	 */
	protected void cacheModels(Class srcClass, Class trgClass) throws Exception {
		PropertyDescriptor[] readDescriptors =  BeanUtils.getPropertyDescriptors(srcClass);
		PropertyDescriptor[] writeDescriptors = BeanUtils.getPropertyDescriptors(trgClass);

		for (int i = 0; i < readDescriptors.length; i++) {
			PropertyDescriptor readDescriptor = readDescriptors[i];
			if (readDescriptor.getReadMethod() != null && !ignoredProperties.contains(readDescriptor.getName())) {
				Method writeMethod;
				Method readMethod = readDescriptor.getReadMethod();
				if ((writeMethod = findWriteMethod(readDescriptor.getName(), writeDescriptors)) != null) {
					// A method declared in a non-public class would fail in invoke with
					// IllegalAccessException, so access checks are switched off for it.
					if (!Modifier.isPublic(readMethod.getDeclaringClass().getModifiers())) {
						readMethod.setAccessible(true);
					}
					listCache.add(new PropertyCopier(readMethod,writeMethod));
				}
			}
		}		
	}
	
	/**
	 * Runs the copiers in the order cacheModels recorded them; if src or dest is not of the
	 * classes that were cached, invoke fails and the failure surfaces as FatalBeanException.
	 */
	protected void copyModels(IModel src, IModel dest) {
		for (PropertyCopier propertyCopier : (List<PropertyCopier>)listCache) {
			propertyCopier.copyProperty(src, dest);
		}
	}
	
	/**
	 * Returns the first target descriptor with the same name that has a setter, or null when the
	 * name is ignored or no such setter exists.
	 */
	private Method findWriteMethod(String propertyName, PropertyDescriptor[] writeDescriptors) {
		Method method = null;
		if (ignoredProperties.contains(propertyName)) {
			return method;
		}

		for (int i = 0; i < writeDescriptors.length; i++) {
			PropertyDescriptor writeDescriptor = writeDescriptors[i];
			if (propertyName.equals(writeDescriptor.getName())) {
				if ((method = writeDescriptor.getWriteMethod()) != null) {
					if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
						method.setAccessible(true);
					}
					return method;
				}
			}
		}
		return method;
	}
	
	private class PropertyCopier {
		private Method readMethod;
		private Method writeMethod;

		public PropertyCopier (Method readMet, Method writeMet) {
			readMethod = readMet;
			writeMethod = writeMet;
		}
		/**
		 * Values pass through unchanged, null included; a null for a primitive setter, or any
		 * other failure, is rethrown as a FatalBeanException wrapping the cause.
		 */
		public void copyProperty(IModel src, IModel dest) throws BeansException{
			try {
				Object value = readMethod.invoke(src);
				writeMethod.invoke(dest, value);
			} catch (Throwable ex) {
				throw new FatalBeanException("No se pudo copiar las propiedades modelSrc to modelDest", ex);
			}
		}
		public Method getReadMethod() {
			return readMethod;
		}
		public void setReadMethod(Method readMethod) {
			this.readMethod = readMethod;
		}
		public Method getWriteMethod() {
			return writeMethod;
		}
		public void setWriteMethod(Method writeMethod) {
			this.writeMethod = writeMethod;
		}
		
	}
	

}
