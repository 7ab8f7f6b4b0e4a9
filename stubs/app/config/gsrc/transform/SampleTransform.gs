package transform

class SampleTransform {

  static function transform(sample : entity.Sample) {

  }

}
