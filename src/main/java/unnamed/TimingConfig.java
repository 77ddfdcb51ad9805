/*
 * Meta-annotation usable only on other annotation types, carrying a long array and a flag; kept in
 * class files but not visible through reflection.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface TimingConfig {
    long[] values() default {};
    boolean enabled() default false;
}
