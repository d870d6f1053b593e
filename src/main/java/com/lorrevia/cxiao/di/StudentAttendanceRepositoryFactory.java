/*
 * Connects createStudentAttendanceRepository to the Factory interface. Instances keep the module
 * and a Context provider, and get() combines them through provideStudentAttendanceRepository.
 * create is a static shorthand for the constructor.
 */
package com.lorrevia.cxiao.di;

import android.content.Context;

import com.lorrevia.cxiao.model.StudentAttendanceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a StudentAttendanceRepository through createStudentAttendanceRepository, with a Context taken
 * from the provider on each request.
 */
public final class StudentAttendanceRepositoryFactory implements Factory<StudentAttendanceRepository> {
    /**
     * These final references are assigned only in the constructor; the factory keeps no other
     * state and no cached repository.
     */
    private final AppModule2.RepositoryModule module;
    private final Provider<Context> contextProvider;

    public StudentAttendanceRepositoryFactory(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public StudentAttendanceRepository get() {
        // The Context is read as an argument before the module runs, so an exception from the
        // provider ends the call before createStudentAttendanceRepository starts. Each call
        // repeats both steps.
        return provideStudentAttendanceRepository(this.module, this.contextProvider.get());
    }

    public static StudentAttendanceRepositoryFactory create(AppModule2.RepositoryModule module, Provider<Context> contextProvider) {
        return new StudentAttendanceRepositoryFactory(module, contextProvider);
    }

    public static StudentAttendanceRepository provideStudentAttendanceRepository(AppModule2.RepositoryModule instance, Context context) {
        // A static entry that skips the provider. It throws NullPointerException when
        // createStudentAttendanceRepository returns null.
        return Preconditions.checkNotNull(instance.createStudentAttendanceRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
