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
