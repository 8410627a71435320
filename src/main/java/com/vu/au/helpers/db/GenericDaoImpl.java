/*
 * Implements the generic DAO on a container-injected JPA EntityManager and builds criteria queries
 * from a multimap of string parameters. list, getTotalCount and the bulk delete share
 * generateQueryConditions, which strips the control keys and turns every other key into
 * predicates; list and getTotalCount also pass through buildCriteria for sorting and distinct. The
 * caller's multimap is changed in place: control keys are removed and distinct is written back.
 * Attribute expressions come from the ExpressionFactory unless the entity declares the field as
 * Integer, Boolean or Date.
 */
package com.vu.au.helpers.db;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.vu.au.helpers.exceptions.ValidationException;
import com.vu.au.helpers.util.Iso8601DateParser;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * Generic DAO implementation
 *
 * @param <T> Entity class
 * @param <K> Entity Id type
 *
 *
 */
public class GenericDaoImpl<T, K extends Serializable> implements
    GenericDao<T, K> {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Taken from the subclass's first generic type argument; used for find, for query roots and
     * for field-type reflection.
     */
    protected Class<T> entityClass;

    private ExpressionFactory factory;

    /**
     * The runtime class's direct superclass must have concrete type arguments, e.g. class UserDao
     * extends GenericDaoImpl<User, Long> gives entityClass User; a raw superclass fails the
     * ParameterizedType cast.
     */
    @SuppressWarnings("unchecked")
    protected GenericDaoImpl() {
        ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        this.entityClass = (Class<T>) genericSuperclass.getActualTypeArguments()[0];
        factory = new DefaultExpressionFactory();
    }

    @SuppressWarnings("unchecked")
    protected GenericDaoImpl(ExpressionFactory factory) {
        ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        this.entityClass = (Class<T>) genericSuperclass.getActualTypeArguments()[0];
        this.factory = factory;
    }

    @Override
    public EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public T create(T t) {
        // Both audit dates are set before persist, each from its own new Date(), and the version
        // is bumped, so a new Versionable entity starts one above its initial value.
        if (t instanceof Auditable) {
            ((Auditable) t).setDateCreated(new Date());
            ((Auditable) t).setDateUpdated(new Date());
        }
        if (t instanceof Versionable) {
            ((Versionable) t).incrementVersionNumber();
        }
        this.getEntityManager().persist(t);
        return t;
    }

    @Override
    public T read(K id) {
        return getEntityManager().find(entityClass, id);
    }

    @Override
    public T update(T t) {
        if (t instanceof Auditable)
            ((Auditable) t).setDateUpdated(new Date());
        if (t instanceof Versionable)
            ((Versionable) t).incrementVersionNumber();
        // merge returns the managed instance while the argument stays detached, so callers should
        // keep the returned object.
        return getEntityManager().merge(t);
    }

    @Override
    public void detach(T t) {
        getEntityManager().detach(t);
    }

    @Override
    public void delete(T t) {
        // remove accepts only managed instances, so a detached entity is merged first and its
        // managed copy is removed.
        T newt = getEntityManager().merge(t);
        getEntityManager().remove(newt);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<T> list(final Multimap<String, String> parameters) {

        // Paging applies only when both page and pageSize are present; page is one-based, so
        // page=3 with pageSize=20 gives offset 40 and at most 20 rows.
        Integer offset = null, pageSize = null;
        if (parameters != null && parameters.containsKey("page") && parameters.containsKey("pageSize")) {
            try {
                pageSize = Integer.parseInt(Iterables.get(parameters.get("pageSize"), 0));
                offset = (Integer.parseInt(Iterables.get(parameters.get("page"), 0)) - 1) * pageSize;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }

        CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<T> criteria = builder.createQuery(entityClass);
        Root<T> root = criteria.from(entityClass);
        // The paging values must be read before this call, because it removes page and pageSize
        // from the map.
        criteria = buildCriteria(parameters, builder, root, criteria);

        TypedQuery<T> createQuery = getEntityManager().createQuery(criteria);

        if (offset != null && pageSize != null)
            createQuery = createQuery.setFirstResult(offset).setMaxResults(pageSize);

        List<T> results = createQuery.getResultList();
        // An empty result comes back as null rather than an empty list, so callers must check for
        // null.
        return !results.isEmpty() ? results : null;
    }

    @Override
    public int delete(Multimap<String, String> parameters) {

        CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
        CriteriaDelete<T> criteria = builder.createCriteriaDelete(entityClass);

        Root<T> root = criteria.from(entityClass);
        List<Predicate> predicates = generateQueryConditions(parameters, builder, root);

        // Sort, paging and distinct keys are stripped and ignored here. With null parameters or
        // only control keys the predicate list is empty, and and() of nothing matches every row,
        // so every entity of the type is deleted.
        criteria.where(builder.and(predicates.toArray(new Predicate[]{})));

        return getEntityManager().createQuery(criteria).executeUpdate();
    }

    @Override
    public int getTotalCount(Multimap<String, String> parameters) {

        CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<Long> cqCount = builder.createQuery(Long.class);
        Root<T> root = cqCount.from(entityClass);
        // Reuses the list filters and distinct flag; the selection is replaced with a count, and
        // the sort order, which a count query cannot take, is dropped.
        CriteriaQuery<T> criteria = buildCriteria(parameters, builder, root, cqCount);
        // buildCriteria set select(root); this replaces it with a count, using countDistinct when
        // distinct=true was passed in or was written back by an earlier call with the same map.
        cqCount.select(criteria.isDistinct() ? builder.countDistinct(root) : builder.count(root));
        cqCount.where(criteria.getRestriction());
        cqCount.orderBy();

        // The Long count is narrowed with intValue, so totals beyond the int range are not kept.
        return getEntityManager().createQuery(cqCount).getSingleResult().intValue();
    }

    /**
     * Applies sort, distinct and filter conditions to the query it is given, which may be the
     * entity query or the count query; the raw CriteriaQuery type lets both be passed.
     */
    private CriteriaQuery<T> buildCriteria(Multimap<String, String> parameters, CriteriaBuilder builder, Root<T> root,
                                           CriteriaQuery criteria) {
        criteria.select(root);

        // Sorting
        if (parameters != null && parameters.containsKey("sort")) {
            // Only the first sort value is used: comma-separated field-direction pairs, e.g.
            // name-asc,age-desc adds an ascending order on name and a descending one on age.
            String sequence = Iterables.get(parameters.get("sort"), 0);
            Map<String, String> properties = new HashMap<>();
            try {
                properties = Splitter.on(',').withKeyValueSeparator("-").split(sequence);
            } catch (Exception e) {
                throw new IllegalArgumentException("'" + sequence + "' is not a valid entry for the 'sort' field.");
            }
            List<Order> orders = new ArrayList<>();
            String value;
            for (String key : properties.keySet()) {
                value = properties.get(key);
                if (value.equals("asc"))
                    orders.add(builder.asc(getKey(root, key)));
                else if (value.equals("desc"))
                    orders.add(builder.desc(getKey(root, key)));
                else
                    throw new IllegalArgumentException(String.format(
                        "Sorting method should be either 'asc' or 'desc', not %s", value));
            }
            criteria.orderBy(orders);
        }

        // Distinct
        if (parameters != null && parameters.containsKey("distinct")) {
            String distinctValue = Iterables.get(parameters.get("distinct"), 0);
            boolean distinct = Boolean.parseBoolean(distinctValue);
            criteria.distinct(distinct);
        }

        // Conditions
        List<Predicate> predicates = generateQueryConditions(parameters, builder, root);

        criteria.where(builder.and(predicates.toArray(new Predicate[]{})));

        if (parameters != null) {
            // generateQueryConditions removed distinct, so the flag in effect is written back into
            // the caller's map for later calls that use the same map.
            parameters.put("distinct", String.valueOf(criteria.isDistinct()));
        }

        return criteria;
    }

    /**
     * Builds one predicate per remaining key by or-ing that key's values: status=A, status=B,
     * type=C gives (status=A OR status=B) and type=C once the caller and-s the list.
     */
    private List<Predicate> generateQueryConditions(Multimap<String, String> parameters, CriteriaBuilder builder,
                                                    Root<T> root) {
        if (parameters != null) {
            // Control keys are removed from the caller's map first so that the loop does not treat
            // them as entity fields.
            parameters.removeAll("lazy");
            parameters.removeAll("page");
            parameters.removeAll("sort");
            parameters.removeAll("pageSize");
            parameters.removeAll("distinct");
        }

        List<Predicate> predicates = new ArrayList<>();
        if (parameters == null) {
            return predicates;
        }
        for (String key : parameters.keySet()) {
            List<Predicate> keyPredicates = new ArrayList<>();
            for (String value : parameters.get(key)) {
                // like=*smi* becomes like=%smi%; the text between the first and second '=' is the
                // pattern, and both sides are lower-cased, so the match ignores case.
                if (value.startsWith("like=")) {
                    value = value.replace('*', '%');
                    StringTokenizer st = new StringTokenizer(value, "=");
                    st.nextToken();
                    String pattern = st.nextToken();
                    // Constraint based on LIKE '%xxx%'
                    Predicate predTemp = builder.like(builder.lower(factory.getQueryExpression(root, key)),
                        pattern.toLowerCase());
                    keyPredicates.add(predTemp);
                } else if (value.startsWith("min=") || value.startsWith("max=")) {
                    try {
                        // min and max can share one value, e.g. min=A,max=B gives between A and B,
                        // while a single bound gives >= or <=; both bounds are parsed as ISO-8601
                        // dates.
                        Expression<Date> exp = root.get(key);
                        Map<String, String> parts = Splitter.on(',').withKeyValueSeparator("=").split(value);
                        if (parts.containsKey("max") && parts.containsKey("min")) {
                            Predicate predTemp = builder.between(exp,
                                Iso8601DateParser.parse(parts.get("min")),
                                Iso8601DateParser.parse(parts.get("max")));
                            keyPredicates.add(predTemp);
                        } else if (parts.containsKey("max")) {
                            Predicate predTemp = builder.lessThanOrEqualTo(exp,
                                Iso8601DateParser.parse(parts.get("max")));
                            keyPredicates.add(predTemp);
                        } else if (parts.containsKey("min")) {
                            Predicate predTemp = builder.greaterThanOrEqualTo(exp,
                                Iso8601DateParser.parse(parts.get("min")));
                            keyPredicates.add(predTemp);
                        }
                    } catch (IllegalArgumentException | ParseException | ValidationException e) {
                        // Unparseable dates, malformed min/max pairs and unknown attribute names
                        // all end up here with the date-format message.
                        throw new IllegalArgumentException(String.format(
                            "Sorting range with value %s is invalid. Please use the format YYYY-MM-DDTHH:MM:SSZ for dates", value));
                    }
                } else {
                    // Constraint based on =
                    Predicate predTemp = builder.equal(getKey(root, key), getValue(key, value));
                    keyPredicates.add(predTemp);
                }
            }
            predicates.add(builder.or(keyPredicates.toArray(new Predicate[]{})));
        }

        return predicates;
    }

    /**
     * Integer, Boolean and Date fields declared directly on the entity class keep their typed path
     * so that comparison and sorting use the column type; any other key, including inherited
     * fields, goes through the factory, whose default casts to String.
     */
    private Expression<String> getKey(Root<T> root, String key) {
        Field[] fields = entityClass.getDeclaredFields();
        for (Field f : fields) {
            if (key.equals(f.getName()) && (Integer.class.isAssignableFrom(f.getType())
                || Boolean.class.isAssignableFrom(f.getType()) || Date.class.isAssignableFrom(f.getType()))) {
                return root.get(key);
            }
        }
        return factory.getQueryExpression(root, key);
    }

    /**
     * Converts the raw string to the declared field type so that equality matches typed columns:
     * "42" becomes Integer 42, while non-numeric text throws NumberFormatException; a Boolean
     * field is true only for "true" in any case; unparseable dates and other fields keep the
     * string.
     */
    private Object getValue(String key, String value) {
        Field[] fields = entityClass.getDeclaredFields();
        for (Field f : fields) {
            if (key.equals(f.getName())) {
                if (Integer.class.isAssignableFrom(f.getType())) {
                    return new Integer(value);
                } else if (Boolean.class.isAssignableFrom(f.getType())) {
                    return new Boolean(value);
                } else if (Date.class.isAssignableFrom(f.getType())) {
                    Date d = null;
                    try {
                        d = Iso8601DateParser.parse(value);
                    } catch (ParseException | ValidationException e) {
                        d = null;
                    }
                    if (d != null) {
                        return d;
                    }
                }
            }
        }
        return value;
    }

    public ExpressionFactory getFactory() {
        return factory;
    }

    public void setFactory(ExpressionFactory factory) {
        this.factory = factory;
    }
}
