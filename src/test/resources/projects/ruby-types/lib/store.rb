module Store
  class Cart
    def self.build
      new(1)
    end

    def origin
      Geo::ORIGIN
      VERSION
    end
  end
end

class Bare < Foo
end
Bare.new(1).bar(1)
class Config
  def host
    @address
  end
end
class Tally < Gauge
  def self.made
    @count
  end
end
